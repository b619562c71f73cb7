/*
 * A plain data model whose public fields Gson fills by name; IProguardKeeper keeps those names
 * through shrinking.
 */
package com.galvonex.meeting.reservation.request;

import com.galvonex.request.IProguardKeeper;

/**
 * A reserved meeting: its title and start time (epoch ms).
 */
public class XVideoReservation implements IProguardKeeper {

    public String title;

    public long startTime;
}
