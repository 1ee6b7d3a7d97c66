package com.valsaro.digits.settings.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for help content
 **/
public class HelpContent {

    public enum HelpTopicIndex {
        ABOUT,
        ACTIVATION,
        HELP
    }

    /**
     * An item representing a piece of help content.
     */
    public static class HelpTopic {

        public int mTopicId;
        public String mTopicTitle;
        public String mTopicContent;

        public HelpTopic(int id, String title, String content) {
            mTopicId = id;
            mTopicTitle = title;
            mTopicContent = content;
        }

        @Override
        public String toString() {
            return mTopicTitle;
        }
    }

    /**
     * A list of help topics.
     */
    public static List<HelpTopic> TOPICS = new ArrayList<HelpTopic>();

    /**
     * A map of help topics, by ID.
     */
    public static Map<Integer, HelpTopic> TOPIC_MAP = new HashMap<Integer, HelpTopic>();

    /**
     * Keeps the ordered list and the id map in step. A repeated id adds a second list entry, but
     * the map keeps only the latest.
     */
    public static void addTopic(HelpTopic item) {
        TOPICS.add(item);
        TOPIC_MAP.put(item.mTopicId, item);
    }

    /**
     * Both collections are cleared together so they stay consistent.
     */
    public static void clearTopics() {
        TOPICS.clear();
        TOPIC_MAP.clear();
    }

}
