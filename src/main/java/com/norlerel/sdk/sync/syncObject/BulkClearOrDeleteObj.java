/*
 * Builds the body of a bulk folder delete. The field names match the JSON keys, so renaming a
 * field changes the request. The nested classes are inner, not static, so each level is made
 * through its parent, for example bulkDelete.new Folders(). Unlike the object variant,
 * folderReference is a List here, not an array.
 */
package com.norlerel.sdk.sync.syncObject;

import java.util.List;

/**
 * Gson body of a bulk delete of whole folders (clear or delete conversations):
 * {"bulkDelete": {"folders": {"folderReference": [{"resourceURL": ...}]}}}.
 */
public class BulkClearOrDeleteObj {
    /**
     * Stays null until setBulkDelete is called.
     */
    private BulkDelete bulkDelete;

    public class BulkDelete {
        private Folders folders;

        public class Folders {
            private List<FolderReference> folderReference;

            public class FolderReference {
                private String resourceURL;

                public void setResourceURL(String resourceURL) {
                    this.resourceURL = resourceURL;
                }
            }

            public void setFolderReference(List<FolderReference> folderReference) {
                this.folderReference = folderReference;
            }
        }

        public void setFolders(Folders folders) {
            this.folders = folders;
        }
    }

    public void setBulkDelete(BulkDelete bulkDelete) {
        this.bulkDelete = bulkDelete;
    }
}
