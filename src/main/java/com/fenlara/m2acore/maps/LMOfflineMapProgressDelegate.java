package com.fenlara.m2acore.maps;

/**
 * Shows an offline map download's progress; the library's caller implements it
 */
public interface LMOfflineMapProgressDelegate {

    void startProgress();

    void setPercentage(int percentage);

    void endProgress();
}
