/*
 * Driver kinds, which DriverUtils matches against Driver.type by name.
 */
package com.quaravik.sensor.basedata

enum class DriverTypes {
    DifferentRegularDriver,
    NamedKid
}
