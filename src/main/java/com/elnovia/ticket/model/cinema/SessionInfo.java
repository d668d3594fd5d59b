package com.elnovia.ticket.model.cinema;

import java.util.List;

/**
 * A session's seat map as the server sends it. Each Seat is one row: columnNo, seatType and
 * seatStatus are comma lists read by the same index ("ZL" in columnNo marks an aisle; status 0 is
 * free). orderSeat holds the seats of an existing order.
 */
public class SessionInfo {

	private String hallName;
	private int payInfo;
	private int disaplyPoundage;
	private List<Seat> seatData;
	private List<OrderSeat> orderSeat;

	public String getHallName() {
		return hallName;
	}

	public int getPayInfo() {
		return payInfo;
	}

	public int getDisaplyPoundage() {
		return disaplyPoundage;
	}

	public List<Seat> getSeatData() {
		return seatData;
	}

	public List<OrderSeat> getOrderSeat() {
		return orderSeat;
	}

	public static class Seat {
		private String rowNo;
		private String locNo;
		private String columnNo;
		private String seatType;
		private String seatStatus;

		public String getRowNo() {
			return rowNo;
		}

		public String getLocNo() {
			return locNo;
		}

		public String getColumnNo() {
			return columnNo;
		}

		public String getSeatType() {
			return seatType;
		}

		public String getSeatStatus() {
			return seatStatus;
		}
	}

	public static class OrderSeat {
		private String locNo;
		private String pai;
		private String num;

		public String getLocNo() {
			return locNo;
		}

		public String getPai() {
			return pai;
		}

		public String getNum() {
			return num;
		}
	}
}
