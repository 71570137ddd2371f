/*
 * Wraps one Android Address, possibly null, in a public field that callers may reassign.
 */
package com.belnelio.recorderpro.events;

import android.location.Address;

public class AddressHolder {
    public Address address;

    public AddressHolder(Address address) {
        this.address = address;
    }
}
