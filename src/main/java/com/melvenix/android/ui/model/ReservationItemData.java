/*
 * Wraps an XVideoReservation as a list row, taking the reservation's title as the row title when
 * the row is built.
 */
package com.melvenix.android.ui.model;

import com.galvonex.meeting.reservation.request.XVideoReservation;

/**
 * A reserved video meeting row.
 */
public class ReservationItemData extends ListItemData {
    private XVideoReservation reservation;

    /**
     * A null reservation throws here.
     */
    public ReservationItemData(XVideoReservation reservation) {
        super(reservation.title);
        this.reservation = reservation;
    }

    public XVideoReservation getReservation() {
        return reservation;
    }
}
