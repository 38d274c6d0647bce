/*
 * Final ComponentScope that keeps a private list of ComponentTag entries, empty at creation.
 */
package tv.athena.core.component;

import java.util.ArrayList;
import java.util.List;

public final class ComponentRegistry implements ComponentScope {
    private final List<ComponentTag> components = new ArrayList<>();

}
