package com.norbera.common.Defines;

/** Told when an image of a Defines view has loaded, or could not load. */
public interface DefinesImageViewHandler {

    void OnDefinesImageViewUpdate(String imagePath);

    void OnDefinesImageViewUpdateFailed(String imagePath);
}
