/*
 * Stand-in for comScore's configuration object (see Analytics): the publisher clients and the
 * persistent labels, kept in memory.
 */
package com.comscore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Configuration {

    private final List<PublisherConfiguration> clients = new ArrayList<>();
    private final Map<String, String> persistentLabels = new HashMap<>();

    public synchronized void addClient(PublisherConfiguration publisherConfiguration) {
        clients.add(publisherConfiguration);
    }

    public synchronized List<PublisherConfiguration> getPublisherConfigurations() {
        return new ArrayList<>(clients);
    }

    public synchronized void setPersistentLabels(Map<String, String> labels) {
        persistentLabels.clear();
        persistentLabels.putAll(labels);
    }

    public synchronized Map<String, String> getPersistentLabels() {
        return new HashMap<>(persistentLabels);
    }
}
