/*
 * EventBus messages: FriendCareEvent has no fields, and RefreshMessageEvent carries an int type,
 * which RefreshJobService sets to 0.
 */
package com.brivono.palm.event

class FriendCareEvent

class RefreshMessageEvent(val type: Int)
