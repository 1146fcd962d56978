// Stand-in for ShareSDK's QQ platform (cn.sharesdk, an outside sharing service no registry serves): its name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
