// Stand-in for the JPush SDK (cn.jpush.android.api): the type of setAlias's callback (the app passes none).
package cn.jpush.android.api;

public interface TagAliasCallback {
}
