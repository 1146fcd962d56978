// Stand-in for ShareSDK (cn.sharesdk, an outside sharing service no registry serves): a platform by name.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
