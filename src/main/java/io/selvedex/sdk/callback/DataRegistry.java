/*
 * Typed key-value store of configuration entries keyed by ConfigKey, persisted as one JSON string
 * in shared preferences under abx_data_registry_v1. The constructor loads that string, and
 * parseUnits fills the concurrent map. putUnit accepts an entry only when its priority is at least
 * the stored one. It then notifies that key's observers if notifyObservers is set, marks the
 * registry dirty for persistent entries, and calls saveIfDirty, which serialises the whole map
 * back. The defaulting getters take the read lock and return the default on a missing key, a type
 * mismatch or a parse error.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigEntry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigValueType;
import io.selvedex.sdk.storage.SharedPrefsStorage;
import io.selvedex.sdk.storage.Storage;
import io.selvedex.sdk.tracking.NoOpTracker;
import io.selvedex.sdk.tracking.Tracker;

import util.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRegistry {
    /**
     * Must be a SharedPrefsStorage at runtime: the constructor and saveIfDirty cast it, so any
     * other Storage throws ClassCastException.
     */
    public final Storage storage;
    /**
     * Must be a NoOpTracker at runtime, because every log call here casts it.
     */
    public final Tracker logger;
    /**
     * ReentrantReadWriteLock lets a thread that holds the write lock take it again and also take
     * the read lock. increment relies on this when it calls getLong and putUnit while holding the
     * write lock.
     */
    public final ReentrantReadWriteLock lock;

    /**
     * Off by default; until it is set to true, putUnit stores values without calling any observer.
     */
    public boolean notifyObservers = false;
    public ConcurrentHashMap<ConfigKey, ConfigEntry> entries;
    /**
     * Observers per key in registration order; putUnit calls each one registered for the key it
     * writes.
     */
    public HashMap<ConfigKey, List<DataObserver>> observers;

    /**
     * Set when putUnit accepts a persistent entry and cleared by saveIfDirty; non-persistent
     * entries live only in memory.
     */
    public boolean dirty = false;

    public DataRegistry(Storage storage, Tracker logger) {
        this.storage = storage;
        this.logger = logger;
        entries = new ConcurrentHashMap<ConfigKey, ConfigEntry>();
        observers = new HashMap<ConfigKey, List<DataObserver>>();
        lock = new ReentrantReadWriteLock();

        // Reads the whole map serialised by saveIfDirty; null means nothing has been saved yet.
        String savedJson = ((SharedPrefsStorage) storage).readString("abx_data_registry_v1");
        if (savedJson == null) {
            ((NoOpTracker) logger).log("DataRegistry 데이터가 없습니다. 앱을 최초 실행했거나, 사용자가 데이터를 삭제할경우 발생합니다.");
        } else {
            // Fills entries from the saved JSON before the constructor returns.
            parseUnits(savedJson);
        }
    }

    /**
     * Expects an object whose dataUnits array holds items with key, priority and is_persistence,
     * plus optional src_value and provider. Items go straight into the map, so no priority check,
     * observer call or dirty flag applies while loading. A failure on any other field aborts the
     * rest of the loop, and the entries already added stay.
     */
    public final void parseUnits(String json) {
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray dataUnits = jObj.getJSONArray("dataUnits");

            for (int i = 0; i < dataUnits.length(); ++i) {
                JSONObject data = dataUnits.getJSONObject(i);
                String src_value;
                String provider;
                // If either src_value or provider is missing, both become null, even when the
                // other was read successfully.
                try {
                    src_value = data.getString("src_value");
                    provider = data.getString("provider");
                } catch (JSONException ignore) {
                    src_value = null;
                    provider = null;
                }

                /**
                 * 등록된 entries jsonEntry 데이터 Parsing.
                 */
                ConfigEntry entry = new ConfigEntry(ConfigKey.fromCode(data.getInt("key")),
                        src_value, // value
                        data.getInt("priority"),
                        provider,
                        data.getBoolean("is_persistence"));
                // A later item with the same key code overwrites an earlier one regardless of
                // priority.
                entries.put(ConfigKey.fromCode(data.getInt("key")), entry);
            }
        } catch (Exception e) {
            // Logs the exception and the raw JSON; the map keeps whatever was parsed before the
            // failure.
            AbxLog.e(e, true);
            ((NoOpTracker) logger).log(StringHelper.concat("DataRegistry에서 전체 항목을 가져오는데 실패했습니다. 원본 JSON : ", json));
        }
    }

    /**
     * Builds {"dataUnits": [...]} from each entry's getJson. If iteration throws
     * ConcurrentModificationException, the array is not attached and the result is "{}".
     */
    public final String toJsonString() throws JSONException {
        JSONObject jObj = new JSONObject();

            try {
                JSONArray dataUnits = new JSONArray();
                for (ConfigEntry entry : entries.values()) {
                    dataUnits.put(entry.getJson());
                }
                jObj.put("dataUnits", dataUnits);
            } catch (ConcurrentModificationException e) {
                AbxLog.d("DataRegistry.toJsonString exception: " + Arrays.toString(e.getStackTrace()), true);
            }

        return jObj.toString();
    }

    /**
     * Reads the current long (0 when absent), adds one, and stores the result as a persistent
     * entry at priority 5. For example, a stored 41 becomes 42, and 42 is returned. Holding the
     * write lock across the read and the write keeps concurrent calls from returning the same
     * number. If the stored entry has a priority above 5, putUnit keeps the old value, yet the
     * incremented number is still returned.
     */
    public long increment(ConfigKey key) {
        lock.writeLock().lock();
        try {
            long value = getLong(key, 0) + 1;
            putUnit(new ConfigEntry(key, value, 5, DataRegistry.class.getName(), true));
            return value;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Thrown by getBoolean when the key has no entry.
     */
    public static class MissingKeyException extends Exception {
    }

    /**
     * Strict variant that takes no lock; a missing key and a non-BOOLEAN type surface as two
     * distinct checked exceptions instead of a default.
     */
    public boolean getBoolean(ConfigKey key) throws ConfigEntry.TypeMismatchException, MissingKeyException {
        if (!entries.containsKey(key)) {
            throw new MissingKeyException();
        }

        ConfigEntry value = entries.get(key);
        if (value.type != ConfigValueType.BOOLEAN) {
            throw new ConfigEntry.TypeMismatchException();
        }

        // Boolean.parseBoolean yields true only for "true", ignoring case; any other string,
        // including null, yields false.
        return Boolean.parseBoolean(value.value);
    }

    /**
     * Folds both exceptions into null, so a caller cannot tell an absent key from a wrongly typed
     * one.
     */
    public Boolean getBooleanOrNull(ConfigKey key) {
        try {
            return getBoolean(key);
        } catch (ConfigEntry.TypeMismatchException | MissingKeyException ignored) {
            return null;
        }
    }

    /**
     * The write lock keeps a put from interleaving with serialisation. dirty is cleared even when
     * toJsonString throws, so no save is attempted again until another persistent entry is
     * accepted.
     */
    public void saveIfDirty() {
        lock.writeLock().lock();
        try {
            if (dirty) {
                try {
                    String json = toJsonString();
                    ((SharedPrefsStorage) storage).preferences.edit().putString("abx_data_registry_v1", json).apply();
                } catch (JSONException e) {
                    ((NoOpTracker) logger).log("DataRegistry 데이터를 저장하지 못했습니다. 이런 경우는 발생해서는 안됩니다.");
                }

                dirty = false;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Ignores a null entry or a null key. A new entry replaces the stored one when its priority is
     * equal or higher: against a stored priority 5, an entry of 5 or 6 wins, and an entry of 4 is
     * dropped without notice. Observers receive the previous entry (null on a first write) and run
     * while the write lock is held.
     */
    public void putUnit(ConfigEntry entry) {
        if (entry == null || entry.key == null) {
            return;
        }

        lock.writeLock().lock();

        try {
            ConfigEntry previous = entries.get(entry.key);
            if (previous == null || entry.priority >= previous.priority) {
                entries.put(entry.key, entry);

                if (notifyObservers) {
                    List<DataObserver> notificationList = observers.get(entry.key);
                    if (notificationList != null) {
                        for (DataObserver observer : notificationList) {
                            observer.onChanged(previous, entry);
                        }
                    }
                }
                // OR-ing means a non-persistent entry never clears a pending save.
                dirty |= entry.persistence;
            }
        } finally {
            lock.writeLock().unlock();
            // Runs after the unlock and takes the write lock again inside saveIfDirty. It also
            // runs when the entry was rejected, and then writes only if an earlier change is
            // pending.
            saveIfDirty();
        }
    }

    /**
     * A missing key returns defaultVal without logging. A non-INT type or an unparsable value is
     * logged and also returns defaultVal; for example, an INT entry holding "12a" yields
     * defaultVal.
     */
    public int getInt(ConfigKey key, int defaultVal) {
        lock.readLock().lock();
        try {
            ConfigEntry value = entries.get(key);
            if (value == null) {
                return defaultVal;
            } else if (value.type != ConfigValueType.INT) {
                throw new ConfigEntry.TypeMismatchException();
            }

            return Integer.parseInt(value.value);
        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultVal;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Unlike getInt, no type check is made: any entry is returned through asString.
     */
    public String getString(ConfigKey key, String defaultVal) {
        lock.readLock().lock();
        try {
            ConfigEntry value = entries.get(key);
            if (value == null) {
                return defaultVal;
            }

            return value.asString();
        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultVal;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Same shape as getInt, but it requires a BOOLEAN entry and uses Boolean.parseBoolean.
     */
    public boolean getBooleanOrDefault(ConfigKey key, boolean defaultVal) {
        lock.readLock().lock();
        try {
            ConfigEntry value = entries.get(key);
            if (value == null) {
                return defaultVal;
            } else if (value.type != ConfigValueType.BOOLEAN) {
                throw new ConfigEntry.TypeMismatchException();
            }

            return Boolean.parseBoolean(value.value);
        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultVal;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Requires a DOUBLE entry; a non-numeric value makes parseDouble throw, which falls back to
     * defaultVal.
     */
    public double getDouble(ConfigKey key, double defaultVal) {
        lock.readLock().lock();
        try {
            ConfigEntry value = entries.get(key);
            if (value == null) {
                return defaultVal;
            } else if (value.type != ConfigValueType.DOUBLE) {
                throw new ConfigEntry.TypeMismatchException();
            }

            return Double.parseDouble(value.value);
        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultVal;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * No type check; conversion is left to asLong, and any exception it throws falls back to
     * defaultVal.
     */
    public long getLong(ConfigKey key, long defaultVal) {
        lock.readLock().lock();
        try {
            ConfigEntry value = entries.get(key);
            if (value == null) {
                return defaultVal;
            }

            return value.asLong();
        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultVal;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The first observer for a key creates the list and later ones append, so an observer added
     * twice is called twice.
     */
    public void addObserver(ConfigKey key, DataObserver observer) {
        if (!observers.containsKey(key)) {
            // mutable list so that further observers can be added for the same key
            observers.put(key, new ArrayList<DataObserver>(Arrays.asList(observer)));
        } else {
            List<DataObserver> observerList = observers.get(key);
            if (observerList != null) {
                observerList.add(observer);
            }
        }
    }
}
