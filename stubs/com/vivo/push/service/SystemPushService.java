// Stand-in for the vivo push system service (the push service app on vivo phones that keeps each app's
// alias and topics and takes the client's commands for vivo's push server), a host that can't be had here.
// Keeps per package the alias and topics it is given and the commands it received.
package com.vivo.push.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SystemPushService {
    private static final SystemPushService INSTANCE = new SystemPushService();

    private final Map<String, String> aliases = new HashMap<>();
    private final Map<String, Set<String>> topics = new HashMap<>();
    private final Map<String, List<String>> commands = new HashMap<>();

    public static SystemPushService getInstance() {
        return INSTANCE;
    }

    public synchronized int bindAlias(String pkg, String alias) {
        record(pkg, "bindAlias " + alias);
        aliases.put(pkg, alias);
        return 0;
    }

    public synchronized int unBindAlias(String pkg, String alias) {
        record(pkg, "unBindAlias " + alias);
        if (alias != null && alias.equals(aliases.get(pkg))) {
            aliases.remove(pkg);
        }
        return 0;
    }

    public synchronized int setTopic(String pkg, String topic) {
        record(pkg, "setTopic " + topic);
        topics.computeIfAbsent(pkg, k -> new LinkedHashSet<>()).add(topic);
        return 0;
    }

    public synchronized int delTopic(String pkg, String topic) {
        record(pkg, "delTopic " + topic);
        Set<String> set = topics.get(pkg);
        if (set != null) {
            set.remove(topic);
        }
        return 0;
    }

    public synchronized String getAlias(String pkg) {
        return aliases.get(pkg);
    }

    public synchronized List<String> getTopics(String pkg) {
        Set<String> set = topics.get(pkg);
        return set != null ? new ArrayList<>(set) : new ArrayList<>();
    }

    /** Commands this package sent, oldest first. */
    public synchronized List<String> getCommands(String pkg) {
        List<String> list = commands.get(pkg);
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    private void record(String pkg, String command) {
        commands.computeIfAbsent(pkg, k -> new ArrayList<>()).add(command);
    }
}
