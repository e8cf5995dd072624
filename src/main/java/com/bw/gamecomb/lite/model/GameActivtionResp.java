package com.bw.gamecomb.lite.model;

/**
 * The server's answer to an activation: its code and message alone.
 */
public class GameActivtionResp extends CommnResp {
}
