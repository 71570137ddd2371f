package com.belnelio.recorderpro.events;

/**
 * Has no members; distinguishing it relies solely on its class.
 */
public class Beacon{

}
