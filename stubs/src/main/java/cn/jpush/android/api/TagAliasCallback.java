// Stands in for JPush's cn.jpush.android.api.TagAliasCallback (not served by any registry).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
