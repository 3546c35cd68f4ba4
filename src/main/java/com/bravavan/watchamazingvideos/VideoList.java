/*
 * Plain holder of one JSON row's fields, all kept as strings.
 */
package com.bravavan.watchamazingvideos;

/**
 * One video row of the server's answer.
 */
public class VideoList {
    String videoid;
    String videoname;
    String image;
    String duration;
    String views;
}
