// Stand-in for androidx.work's WorkSpecDao (not served): work specs with their names, states and tags.
package t2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import k2.I_2;

public final class SpecStore {
    private final Map<String, r_2> specs = new LinkedHashMap<>();
    private final Map<String, String> names = new LinkedHashMap<>();
    private final Map<String, I_2> states = new HashMap<>();
    private final Map<String, Set<String>> tags = new HashMap<>();

    /** Files the work id under a unique name, with its state. */
    public synchronized void name(String name, String id, I_2 state) {
        names.put(id, name);
        states.put(id, state);
    }

    /** Stores (or replaces) a spec and its tags. */
    public synchronized void put(r_2 spec, Set<String> specTags) {
        specs.put(spec.id, spec);
        tags.put(spec.id, specTags);
    }

    public synchronized List<p_2> l(String name) {
        List<p_2> ids = new ArrayList<>();
        for (Map.Entry<String, String> entry : names.entrySet()) {
            if (entry.getValue().equals(name)) ids.add(new p_2(entry.getKey(), states.get(entry.getKey())));
        }
        return ids;
    }

    public synchronized r_2 k(String id) {
        return specs.get(id);
    }

    public r_2 find(String id) {
        return k(id);
    }

    public synchronized void a(String id) {
        specs.remove(id);
        names.remove(id);
        states.remove(id);
        tags.remove(id);
    }

    public synchronized List<r_2> enqueued() {
        List<r_2> list = new ArrayList<>();
        for (r_2 spec : specs.values()) {
            if (states.get(spec.id) == I_2.ENQUEUED) list.add(spec);
        }
        return list;
    }
}
