/*
 * Declares the two interfaces between a media gallery screen and its loader: the presenter fetches
 * one page of media, and the view receives it.
 */
package com.valsaro.digits.ui.customviews.mediapicker.presenter;

import com.valsaro.digits.ui.customviews.Model.MediaFileData;

import java.util.List;

public class GalleryContract {

    public interface View {

        void setData(List<MediaFileData> mediaFileData, int mode, String error);

        void setDefaultSelectedItems();
    }

    public interface Presenter {
        void fetchGalleryList(int pos, String tag);

        void onDestroy();
    }
}
