/*
 * Two tractor modes; next() flips HARVEST to PLANT and back again.
 */
package com.dortavio.tractor;

public enum TractorMode {
    HARVEST,
    PLANT;

    public TractorMode next() {
        return this == HARVEST ? PLANT : HARVEST;
    }
}
