// Stand-in for PLDroidPlayer's PLOnErrorListener (com.pili.pldroid.player), which no registry serves.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
