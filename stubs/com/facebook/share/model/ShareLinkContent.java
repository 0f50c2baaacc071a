/* Stand-in for the Facebook SDK's ShareLinkContent (not served here). */
package com.facebook.share.model;

/**
 * Content to share: its description text.
 */
public final class ShareLinkContent {

    private final String contentDescription;

    private ShareLinkContent(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public static class Builder {

        private String contentDescription;

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentDescription);
        }
    }
}
