/*
 * Callbacks receiving a YouTube id or playable link, plus video id.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

public interface VideoPlayActionListener {

    void onPlayYoutube(String videoIdOrLink, Integer videoId);

    void onPlayExoPlayer(String link, Integer videoId);
}
