package com.elnovia.ticket.model.cinema;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of cinemas as the server sends it: listData is the page, oftenData the user's often
 * visited cinemas, payRebateStatus 1 when paying gives a rebate.
 */
public class CinemaListInfo {

	private int payRebateStatus;
	private List<Cinema> listData = new ArrayList<Cinema>();
	private List<Cinema> oftenData = new ArrayList<Cinema>();

	public int getPayRebateStatus() {
		return payRebateStatus;
	}

	public List<Cinema> getListData() {
		return listData;
	}

	public List<Cinema> getOftenData() {
		return oftenData;
	}

	/**
	 * The flags are 1 for yes: groupPurch group tickets, commonTicket exchange tickets,
	 * discountStatus big sale, couponStatus coupons, lightTicketStatus instant tickets,
	 * firstSingleDiscountStatus first order discount. openStatus 0 is not open yet. price is in fen.
	 */
	public static class Cinema {
		private String cinemaId;
		private String cinemaName;
		private String address;
		private String price;
		private double distance;
		private int openStatus;
		private int groupPurch;
		private int commonTicket;
		private int discountStatus;
		private int couponStatus;
		private int lightTicketStatus;
		private int firstSingleDiscountStatus;
		private List<CinemaService> cinemaServices = new ArrayList<CinemaService>();

		public String getCinemaId() {
			return cinemaId;
		}

		public String getCinemaName() {
			return cinemaName;
		}

		public String getAddress() {
			return address;
		}

		public String getPrice() {
			return price;
		}

		public double getDistance() {
			return distance;
		}

		public int getOpenStatus() {
			return openStatus;
		}

		public int getGroupPurch() {
			return groupPurch;
		}

		public int getCommonTicket() {
			return commonTicket;
		}

		public int getDiscountStatus() {
			return discountStatus;
		}

		public int getCouponStatus() {
			return couponStatus;
		}

		public int getLightTicketStatus() {
			return lightTicketStatus;
		}

		public int getFirstSingleDiscountStatus() {
			return firstSingleDiscountStatus;
		}

		public List<CinemaService> getCinemaServices() {
			return cinemaServices;
		}
	}
}
