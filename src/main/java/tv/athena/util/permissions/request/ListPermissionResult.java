package tv.athena.util.permissions.request;

import java.util.List;

/**
 * Request权限结果列表
 */
public final class ListPermissionResult extends PermissionResult<List<? extends String>> {

}
