/*
 * Builds the body of a bulk delete of objects. The field names are the JSON keys, so they must not
 * be renamed. The nested classes are inner, not static, so each level is made through its parent,
 * for example objects.new ObjectReference().
 */
package com.norlerel.sdk.sync.syncObject;

/**
 * Gson body of a bulk delete of message-store objects:
 * {"bulkDelete": {"objects": {"objectReference": [{"resourceURL": ...}]}}}.
 */
public class BulkDeleteObj {
    private BulkDelete bulkDelete;

    public class BulkDelete {
        private Objects objects;

        public class Objects {
            /**
             * Each entry carries only a resourceURL, and the array is stored as given.
             */
            private ObjectReference[] objectReference;

            public class ObjectReference {
                private String resourceURL;

                public void setResourceURL(String resourceURL) {
                    this.resourceURL = resourceURL;
                }
            }

            public void setObjectReference(ObjectReference[] objectReference) {
                this.objectReference = objectReference;
            }
        }

        public void setObjects(Objects objects) {
            this.objects = objects;
        }
    }

    public void setBulkDelete(BulkDelete bulkDelete) {
        this.bulkDelete = bulkDelete;
    }
}
