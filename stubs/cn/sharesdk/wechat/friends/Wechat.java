// Stand-in for ShareSDK's Wechat platform (cn.sharesdk, an outside sharing service no registry serves): its name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
