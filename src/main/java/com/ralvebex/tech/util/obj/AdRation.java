/*
 * One ad space's config: its key, a rations list that is never null and starts empty, and an Extra
 * holding its defaults.
 */
package com.ralvebex.tech.util.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad service's config for one ad space: its rations in priority order and its Extra.
 */
public class AdRation {
    public String key;
    public List<Ration> rations = new ArrayList<>();
    public Extra extra = new Extra();
}
