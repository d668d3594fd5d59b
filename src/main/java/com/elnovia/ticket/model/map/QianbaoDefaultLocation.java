/*
 * Builds a location preset to one fixed coordinate pair and address.
 */
package com.elnovia.ticket.model.map;

public class QianbaoDefaultLocation extends QianbaoLocation {

    public QianbaoDefaultLocation() {
        super(32.168792724609375, 118.70343017578125, "示例省示例市示例区示例路1号");
    }


}
