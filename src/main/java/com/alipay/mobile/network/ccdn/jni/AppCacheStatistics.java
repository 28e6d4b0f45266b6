/*
 * Holds a snapshot of cache counters as a plain mutable record: 41 public long fields and a
 * toString that prints them. It has no logic, validation or setters, so whatever fills it writes
 * the fields directly. The fields are a header of totals, then four groups of eight counters, each
 * split by the same day windows, plus two standalone totals. All fields start at zero, whether or
 * not they carry an explicit initializer.
 */
package com.alipay.mobile.network.ccdn.jni;

public class AppCacheStatistics {
    /**
     * Values are taken as given; nothing here checks that used stays within volume or that hits
     * stays within queries.
     */
    public long volume;
    public long used;
    public long entries;
    public long queries;
    public long hits;
    public long memHits;
    /**
     * The explicit zero here and on the later counters matches the Java default, so the first six
     * fields also start at zero.
     */
    public long evicts = 0;

    /**
     * Each of the four groups has new and acs counters over the same four windows; the groups
     * differ only in their prefix.
     */
    public long n_new_3d = 0; // < 3day
    public long n_new_7d = 0; // < 7day
    public long n_new_14d = 0; // < 14day
    public long n_new_30d = 0; // < 30day
    public long n_acs_3d = 0; // < 3day
    public long n_acs_7d = 0; // < 7day
    public long n_acs_14d = 0; // < 14day
    public long n_acs_30d = 0; // < 30day

    public long s_new_3d = 0; // < 3day
    public long s_new_7d = 0; // < 7day
    public long s_new_14d = 0; // < 14day
    public long s_new_30d = 0; // < 30day
    public long s_acs_3d = 0; // < 3day
    public long s_acs_7d = 0; // < 7day
    public long s_acs_14d = 0; // < 14day
    public long s_acs_30d = 0; // < 30day

    /**
     * nx_total and sx_total sit ahead of their groups and carry no window.
     */
    public long nx_total = 0; // total resource count
    public long sx_total = 0;
    public long nx_new_3d = 0; // < 3day
    public long nx_new_7d = 0; // < 7day
    public long nx_new_14d = 0; // < 14day
    public long nx_new_30d = 0; // < 30day
    public long nx_acs_3d = 0; // < 3day
    public long nx_acs_7d = 0; // < 7day
    public long nx_acs_14d = 0; // < 14day
    public long nx_acs_30d = 0; // < 30day

    public long sx_new_3d = 0; // < 3day
    public long sx_new_7d = 0; // < 7day
    public long sx_new_14d = 0; // < 14day
    public long sx_new_30d = 0; // < 30day
    public long sx_acs_3d = 0; // < 3day
    public long sx_acs_7d = 0; // < 7day
    public long sx_acs_14d = 0; // < 14day
    public long sx_acs_30d = 0; // < 30day

    /**
     * Prints every field, in declaration order, as name=value pairs; a new field must be added
     * here by hand or it will not show up in the output.
     */
    @Override
    public String toString() {
        return "AppCacheStatistics{" +
            "volume=" + volume +
            ", used=" + used +
            ", entries=" + entries +
            ", queries=" + queries +
            ", hits=" + hits +
            ", memHits=" + memHits +
            ", evicts=" + evicts +
            ", n_new_3d=" + n_new_3d +
            ", n_new_7d=" + n_new_7d +
            ", n_new_14d=" + n_new_14d +
            ", n_new_30d=" + n_new_30d +
            ", n_acs_3d=" + n_acs_3d +
            ", n_acs_7d=" + n_acs_7d +
            ", n_acs_14d=" + n_acs_14d +
            ", n_acs_30d=" + n_acs_30d +
            ", s_new_3d=" + s_new_3d +
            ", s_new_7d=" + s_new_7d +
            ", s_new_14d=" + s_new_14d +
            ", s_new_30d=" + s_new_30d +
            ", s_acs_3d=" + s_acs_3d +
            ", s_acs_7d=" + s_acs_7d +
            ", s_acs_14d=" + s_acs_14d +
            ", s_acs_30d=" + s_acs_30d +
            ", nx_total=" + nx_total +
            ", sx_total=" + sx_total +
            ", nx_new_3d=" + nx_new_3d +
            ", nx_new_7d=" + nx_new_7d +
            ", nx_new_14d=" + nx_new_14d +
            ", nx_new_30d=" + nx_new_30d +
            ", nx_acs_3d=" + nx_acs_3d +
            ", nx_acs_7d=" + nx_acs_7d +
            ", nx_acs_14d=" + nx_acs_14d +
            ", nx_acs_30d=" + nx_acs_30d +
            ", sx_new_3d=" + sx_new_3d +
            ", sx_new_7d=" + sx_new_7d +
            ", sx_new_14d=" + sx_new_14d +
            ", sx_new_30d=" + sx_new_30d +
            ", sx_acs_3d=" + sx_acs_3d +
            ", sx_acs_7d=" + sx_acs_7d +
            ", sx_acs_14d=" + sx_acs_14d +
            ", sx_acs_30d=" + sx_acs_30d +
            '}';
    }
}
