package com.app.model;

/**
 * A label offered when uploading a picture at registration (RegisterResponse's labelList).
 */
public class LabelImage {
}
