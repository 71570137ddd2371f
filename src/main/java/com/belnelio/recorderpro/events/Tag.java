package com.belnelio.recorderpro.events;

/**
 * No fields or methods, so only its type carries information.
 */
public class Tag{

}
