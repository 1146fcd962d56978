/*
 * No-op implementation of both encoder callback interfaces, so one object can go to
 * setOnInfoListener and override only the events it needs.
 */
package com.elvozo.main.tool.media;

public class OnExInfoListener implements ExMediaEncoder.Callback, ExMediaEncoder.VideoCallback{

    @Override
    public void onRecordPrepare(int state){
    }

    @Override
    public void onRecordStart(int state){

    }

    @Override
    public void onRecordStop(int state){

    }

    @Override
    public void onVideoShouldStart(){
    }

    @Override
    public void onVideoShouldStop(){
    }

    @Override
    public void onRecordProgress(final long timeStamp){

    }

    @Override
    public void onVideoFileAvailable(){

    }



}
