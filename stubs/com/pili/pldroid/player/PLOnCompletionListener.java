// Stand-in for PLDroidPlayer's PLOnCompletionListener (com.pili.pldroid.player), which no registry serves.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
