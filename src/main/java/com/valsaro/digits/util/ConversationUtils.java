/*
 * Creates a conversation fragment and fills its arguments bundle from the given thread, user, line
 * and display details. The fragment is first created by class name through reflection; if that
 * throws one of the three caught checked exceptions, the error is logged and the fragment is built
 * with its constructor instead. The two overloads differ only in that the second also stores a
 * forward-message string.
 */
package com.valsaro.digits.util;

import android.content.Intent;
import android.os.Bundle;

import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.ui.base.BaseFragment;

/**
 * These are required to avoid depedency from
 * Platform to Messages App
 */
public class ConversationUtils
{
    public static final String TAG = "ConversationUtils";
    /**
     * Every argument is stored as given, including nulls; nothing is validated here.
     */
    public static BaseFragment newInstance(int extra_group_type, String action, long ext_msg_thread_id,
                                            String extra_user_did, String extra_lineinfo_paf_header,
                                            String extra_remote_uri,String extra_display_name, Intent extra_share_data)
    {
        BaseFragment newFrag=null;

        try {
            // Class.newInstance needs an accessible no-argument constructor; a ClassCastException
            // or a runtime error from that constructor is not caught and reaches the caller.
            newFrag = (BaseFragment) Class.forName("com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment").newInstance();
        }
        catch (ClassNotFoundException e){
            FileLogUtils.e(TAG, "ClassNotFoundException:: " + e);
            newFrag = new ConversationFragment();
        }
        catch (IllegalAccessException e)
        {
            FileLogUtils.e(TAG, "IllegalAccessException:: " + e);
            newFrag = new ConversationFragment();
        }
        catch (InstantiationException e)
        {
            FileLogUtils.e(TAG, "InstantiationException:: " + e);
            newFrag = new ConversationFragment();
        }
        // These key strings are what the fragment receives in its arguments, so each one must
        // match the name used where that argument is read.
        Bundle args=new Bundle();
        args.putString("action", action);
        args.putInt("extra_group_type", extra_group_type);
        args.putLong("ext_msg_thread_id",ext_msg_thread_id);
        args.putString("extra_user_did", extra_user_did);
        args.putString("extra_lineinfo_paf_header", extra_lineinfo_paf_header);
        args.putString("extra_remote_uri",extra_remote_uri);
        args.putString("extra_display_name", extra_display_name);
        // Intent is Parcelable, so the share data travels inside the bundle; a null Intent is
        // stored as a null entry.
        args.putParcelable("extra_share_data", extra_share_data);
        newFrag.setArguments(args);
        return newFrag;
    }

    public static BaseFragment newInstance(int extra_group_type, String action, long ext_msg_thread_id,
                                           String extra_user_did, String extra_lineinfo_paf_header,
                                           String extra_remote_uri,String extra_display_name, Intent extra_share_data,
                                           String extra_forward_message)
    {
        BaseFragment newFrag=null;

        try {
            // Same reflective creation and constructor fallback as the first overload.
            newFrag = (BaseFragment) Class.forName("com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment").newInstance();
        }
        catch (ClassNotFoundException e){
            FileLogUtils.e(TAG, "ClassNotFoundException:: " + e);
            newFrag = new ConversationFragment();
        }
        catch (IllegalAccessException e)
        {
            FileLogUtils.e(TAG, "IllegalAccessException:: " + e);
            newFrag = new ConversationFragment();
        }
        catch (InstantiationException e)
        {
            FileLogUtils.e(TAG, "InstantiationException:: " + e);
            newFrag = new ConversationFragment();
        }
        Bundle args=new Bundle();
        args.putString("action", action);
        args.putInt("extra_group_type", extra_group_type);
        args.putLong("ext_msg_thread_id",ext_msg_thread_id);
        args.putString("extra_user_did", extra_user_did);
        args.putString("extra_lineinfo_paf_header", extra_lineinfo_paf_header);
        args.putString("extra_remote_uri",extra_remote_uri);
        args.putString("extra_display_name", extra_display_name);
        args.putParcelable("extra_share_data", extra_share_data);
        // The only key added beyond those of the first overload.
        args.putString("extra_forward_message",extra_forward_message);
        newFrag.setArguments(args);
        return newFrag;
    }
}
