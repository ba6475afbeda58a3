package com.smarteist.autoimageslider;

/**
 * Stand-in for the slider library's page transforms (the library is served by no registry here):
 * only the one the app names. The stand-in's pages slide without a transform.
 */
public enum SliderAnimations {
    /**
     * The library's enum has more transforms, such as FADETRANSFORMATION and SIMPLETRANSFORMATION.
     */
    CUBEINROTATIONTRANSFORMATION
}
