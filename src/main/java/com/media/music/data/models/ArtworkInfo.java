package com.media.music.data.models;

/**
 * Artwork to write with a song's tags (the lyrics editor passes none).
 */
public class ArtworkInfo {
}
