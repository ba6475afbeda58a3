package com.smarteist.autoimageslider;

/**
 * Stand-in for the slider library's indicator animations (the library is served by no registry
 * here): only the one the app names. The stand-in's dots change without an animation.
 */
public enum IndicatorAnimations {
    /**
     * The library's enum has more values, such as WORM and FILL.
     */
    SLIDE
}
