/*
 * Groups the parts of an error body: a service exception, a policy exception and a link, any of
 * which may stay null. PolicyException adds nothing to ServiceException and reuses its four
 * fields, accessors and toString. Both therefore print in the same {messageId=..., text=...,
 * variables=..., suggestedAction=...} form, and only their position in RequestError.toString tells
 * them apart. All three nested types are inner classes, so building one by hand needs a
 * RequestError instance, as in error.new ServiceException().
 */
package com.norlerel.sdk.call.callObject;

/**
 * The "requestError" body of a failed server request: its service exception, policy exception
 * and link, each filled from the JSON fields that are present.
 */
public class RequestError {

    private ServiceException serviceException;
    private PolicyException policyException;
    /**
     * Has a setter but no getter; its content is visible only through toString.
     */
    private Link link;

    public class ServiceException {
        private String messageId;
        private String text;
        private String variable;
        private String suggestedAction;

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getVariable() {
            return variable;
        }

        public void setVariable(String variable) {
            this.variable = variable;
        }

        public String getSuggestedAction() {
            return suggestedAction;
        }

        public void setSuggestedAction(String suggestedAction) {
            this.suggestedAction = suggestedAction;
        }

        @Override
        public String toString() {
            return "{messageId=" + messageId + ", text=" + text + ", variables=" + variable
                    + ", suggestedAction=" + suggestedAction + "}";
        }
    }

    /**
     * Because it is a subclass, a PolicyException can also be passed to setServiceException, since
     * that setter takes the base type.
     */
    public class PolicyException extends ServiceException {
    }

    public class Link {
        private String href;
        private String rel;

        public void setHref(String href) {
            this.href = href;
        }

        public void setRel(String rel) {
            this.rel = rel;
        }

        @Override
        public String toString() {
            return "{href=" + href + ", rel=" + rel + "}";
        }
    }

    public ServiceException getServiceException() {
        return serviceException;
    }

    public void setServiceException(ServiceException serviceException) {
        this.serviceException = serviceException;
    }

    public PolicyException getPolicyException() {
        return policyException;
    }

    public void setPolicyException(PolicyException policyException) {
        this.policyException = policyException;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    @Override
    public String toString() {
        // Null parts print as null, so an error with only a service exception reads
        // policyException=null, link=null.
        return "RequestError{serviceException=" + serviceException + ", policyException=" + policyException
                + ", link=" + link + "}";
    }
}
