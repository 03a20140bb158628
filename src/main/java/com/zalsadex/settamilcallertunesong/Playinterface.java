/*
 * Row callbacks: moredata gets a file name, audiosong a position and selection.
 */
package com.zalsadex.settamilcallertunesong;

public interface Playinterface {
     void moredata(String filename);
     void audiosong(int pos,int x);

}
