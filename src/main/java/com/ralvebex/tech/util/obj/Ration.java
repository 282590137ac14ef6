/*
 * Plain data holder for one network's entry in an ad space's rations. Fields are filled one by one
 * with no checks, so every String may be null until it is set.
 */
package com.ralvebex.tech.util.obj;

/**
 * One network's share of an ad space. The ad service gives type, name, key2 and logo; the SDK sets
 * the keys when it stores the config: parentKey is the bare ad space id, suffixKey the id with the
 * ad kind's suffix ("abc_banner"), typeKey the type with it ("995_banner"), the registry's key.
 */
public class Ration {
    public int type;
    public String name;
    public String key2;
    public String logo;
    public String parentKey;
    public String suffixKey;
    public String typeKey;
}
