/*
 * Event class with no fields; an instance carries only its type.
 */
package com.zalratec.hailiangxs.bean

class ListenBookEvent {
}
