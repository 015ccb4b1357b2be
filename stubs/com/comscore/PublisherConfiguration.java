/*
 * Stand-in for comScore's publisher configuration (see Analytics): the values its Builder is given.
 */
package com.comscore;

public class PublisherConfiguration {

    private final String publisherId;
    private final String publisherSecret;
    private final int usagePropertiesAutoUpdateMode;

    private PublisherConfiguration(Builder builder) {
        publisherId = builder.publisherId;
        publisherSecret = builder.publisherSecret;
        usagePropertiesAutoUpdateMode = builder.usagePropertiesAutoUpdateMode;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getPublisherSecret() {
        return publisherSecret;
    }

    public int getUsagePropertiesAutoUpdateMode() {
        return usagePropertiesAutoUpdateMode;
    }

    public static class Builder {
        private String publisherId;
        private String publisherSecret;
        private int usagePropertiesAutoUpdateMode;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            this.publisherSecret = publisherSecret;
            return this;
        }

        public Builder usagePropertiesAutoUpdateMode(int mode) {
            this.usagePropertiesAutoUpdateMode = mode;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
