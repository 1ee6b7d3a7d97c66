package com.norlerel.sdk.profile.profileObjects;

/**
 * The call-director operation a ProfileObj asks for (ProfileUtils.callDirectorApi).
 */
public enum Event {
    Get_CallDirector,
    Set_CallDirector,
    Delete_CallDirector
}
