package tv.athena.util.permissions.request;

import java.util.List;

import kotlin.Metadata;

/**
 * Request权限结果列表
 */
@Metadata
public final class ListPermissionResult extends PermissionResult<List<? extends String>> {

}
