/*
 * Builds the body of a bulk flag update. The objects, the flags and the operation are set
 * separately on BulkUpdate, and the field names double as JSON keys. The nested classes are inner,
 * not static, so each is made through its parent, for example bulkUpdate.new Flags(). The
 * operation is free text and the flags a plain string array; this class does not check either.
 */
package com.norlerel.sdk.sync.syncObject;

/**
 * Gson body of a bulk flag update of message-store objects:
 * {"bulkUpdate": {"objects": {"objectReference": [...]}, "flags": {"flag": [...]}, "operation": ...}}.
 */
public class BulkUpdateObj {
    private BulkUpdate bulkUpdate;

    public class BulkUpdate {
        private Objects objects;
        private Flags flags;
        /**
         * Free text; this class does not check it against any set of operations.
         */
        private String operation;

        public class Objects {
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

        public class Flags {
            /**
             * The flags are listed once and apply to every referenced object, because they sit
             * beside the object list rather than inside each reference.
             */
            private String[] flag;

            public void setFlag(String[] flag) {
                this.flag = flag;
            }
        }

        public void setObjects(Objects objects) {
            this.objects = objects;
        }

        public void setFlags(Flags flags) {
            this.flags = flags;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }
    }

    public void setBulkUpdate(BulkUpdate bulkUpdate) {
        this.bulkUpdate = bulkUpdate;
    }
}
