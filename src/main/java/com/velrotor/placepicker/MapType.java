/*
 * Lists the map display modes a caller can pick, including NONE.
 */
package com.velrotor.placepicker;

import java.io.Serializable;

public enum MapType implements Serializable { NORMAL, HYBRID, SATELLITE, TERRAIN, NONE }
