// Stand-in for the Weibo SDK (com.sina.weibo.sdk): an error during Weibo sign-in.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
