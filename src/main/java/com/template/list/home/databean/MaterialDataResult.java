/*
 * Typed HTTP result whose payload is a single MaterialData object.
 */
package com.template.list.home.databean;

import com.template.list.materialresources.pojo.MaterialData;
import com.template.util.http.Result;

public final class MaterialDataResult extends Result<MaterialData> {
}
