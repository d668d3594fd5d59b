/*
 * Holds a page of results as received, with msg and totalNum, and turns it into flat PhotonInfo
 * rows. Each PhotonResult carries its show data and a list of SeatResult entries. getFormatData
 * walks them in order and emits one heading row per result followed by one row per seat.
 * PhotonResult and SeatResult implement Parcelable, so a result and its seats can go through an
 * Android Parcel. Their write and read methods must keep the same field order.
 */
package com.elnovia.ticket.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhotonListResult {

    private String msg;
    private int totalNum;

    /**
     * Must be non-null before getFormatData runs, because the loop iterates it directly. An empty
     * list yields an empty result.
     */
    private List<PhotonResult> listData;

    /**
     * Flattens each result into a title entry followed by one entry per seat.
     */
    public ArrayList<PhotonInfo> getFormatData(){

        // Output order mirrors input order: for a result with two seats the list gets title, seat,
        // seat, then the next result's title. A result with n seats thus takes n+1 consecutive
        // rows.
        ArrayList<PhotonInfo> data =new ArrayList<>();

        for(PhotonResult result : listData){
            PhotonInfo photonInfo = new PhotonInfo();
            photonInfo.setType(PhotonInfo.TITLE_PHOTON);
            photonInfo.setId(result.getId());
            photonInfo.setTitle(result.getTitle());
            photonInfo.setShowImgUrl(result.getShowImgUrl());
            photonInfo.setTime(result.getTime());
            photonInfo.setAddr(result.getAddr());
            photonInfo.setTicketNum(result.getTicketNum());
            photonInfo.setTicketType(result.getTicketType());
            photonInfo.setOrderStatus(result.getOrderStatus());
            photonInfo.setDisplayGive(result.getDisplayGive());
            photonInfo.setUserId(result.getUserId());

            // The title row is added before its seats are scanned. It is the same object that
            // setFormatVisable updates after the inner loop, so the late flag still shows in the
            // returned list.
            data.add(photonInfo);

            // Starts true, so a result with no seats, or with only giveType 0 seats, ends with
            // isFormatVisable true.
            boolean isVisible  = true ;
            // Each result needs a non-null ticketsList, because this loop iterates it without a
            // check.
            for (SeatResult seat :result.getTicketsList()){
                PhotonInfo info = new PhotonInfo();
                info.setType(PhotonInfo.SEAT_PHOTON);
                // Seat rows repeat the parent's id, order status, ticket type, displayGive and
                // userId, so each seat row carries its parent's identifying data on its own.
                info.setId(result.getId());
                info.setOrderStatus(result.getOrderStatus());
                info.setTicketType(result.getTicketType());
                info.setDisplayGive(result.getDisplayGive());
                info.setUserId(result.getUserId());

                info.setSeat(seat.getSeat());
                info.setAreaName(seat.getAreaName());
                info.setGiveType(seat.getGiveType());
                info.setSeatStatus(seat.getStatus());
                info.setSeatId(seat.getSeatId());
                info.setFriendName(seat.getFriendName());
                info.setLightTicketNumber(seat.getLightTicketNumber());
                // photonId receives the seat's lightTicketNumber, the same value just set on
                // lightTicketNumber.
                info.setPhotonId(seat.getLightTicketNumber());

                // Any single seat with a non-zero giveType turns the flag off for the whole
                // result. For seats with giveType 0, 2, 0, the title row ends with isFormatVisable
                // false.
                if (seat.getGiveType() != 0){
                    isVisible =false;
                }
                data.add(info);
            }
            // Set only after every seat has been checked, so the title row reflects all of its
            // seats.
            photonInfo.setFormatVisable(isVisible);
        }
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<PhotonResult> getListData() {
        return listData;
    }

    public void setListData(List<PhotonResult> listData) {
        this.listData = listData;
    }

    /**
     * Parcelable form of one result. The field order in writeToParcel must match createFromParcel
     * exactly, because a Parcel is read back by position.
     */
    public static class PhotonResult implements Parcelable {
        private String showImgUrl;
        private String title;
        private String addr;
        private String time;
        private int ticketNum;
        private int ticketType;
        private int orderStatus;
        private int displayGive;
        private String id;
        private String userId;

        /**
         * Declared as ArrayList so it can be filled from Parcel.readArrayList. getTicketsList
         * exposes it as a List.
         */
        private ArrayList<SeatResult> ticketsList;

        public PhotonResult(){}

        public void setDisplayGive(int displayGive) {
            this.displayGive = displayGive;
        }

        public String getShowImgUrl() {
            return showImgUrl;
        }

        public void setShowImgUrl(String showImgUrl) {
            this.showImgUrl = showImgUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getTicketNum() {
            return ticketNum;
        }

        public void setTicketNum(int ticketNum) {
            this.ticketNum = ticketNum;
        }

        public int getTicketType() {
            return ticketType;
        }

        public void setTicketType(int ticketType) {
            this.ticketType = ticketType;
        }


        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getDisplayGive() {
            return displayGive;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public List<SeatResult> getTicketsList() {
            return ticketsList;
        }

        public void setTicketsList(ArrayList<SeatResult> ticketsList) {
            this.ticketsList = ticketsList;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(showImgUrl);
            dest.writeString(title);
            dest.writeString(addr);
            dest.writeString(time);
            dest.writeInt(ticketNum);
            dest.writeInt(ticketType);
            dest.writeInt(orderStatus);
            dest.writeInt(displayGive);
            dest.writeString(userId);
            // Written last. writeList stores each SeatResult through its Parcelable methods, and
            // createFromParcel reads the list as its final step.
            dest.writeList(ticketsList);
        }

        public static final Creator<PhotonResult> CREATOR = new Creator<PhotonResult>() {
            @Override
            public PhotonResult createFromParcel(Parcel source) {
                PhotonResult result = new PhotonResult();
                result.setId(source.readString());
                result.setShowImgUrl(source.readString());
                result.setTitle(source.readString());
                result.setAddr(source.readString());
                result.setTime(source.readString());
                result.setTicketNum(source.readInt());
                result.setTicketType(source.readInt());
                result.setOrderStatus(source.readInt());
                result.setDisplayGive(source.readInt());
                result.setUserId(source.readString());
                // Passes SeatResult's class loader so the Parcel can find SeatResult.CREATOR for
                // each element. A list written as null comes back as null.
                result.setTicketsList(source.readArrayList(SeatResult.class.getClassLoader()));
                return result;
            }

            @Override
            public PhotonResult[] newArray(int size) {
                return new PhotonResult[size];
            }
        };
    }

    /**
     * Plain holder of three values, with no Parcelable support and no conversion, unlike the other
     * two nested types.
     */
    public static class PhotonTicket{

        private int oid;
        private String tn;
        private String uid;

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getTn() {
            return tn;
        }

        public void setTn(String tn) {
            this.tn = tn;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Parcelable form of one seat. writeToParcel and createFromParcel handle the seven fields in
     * the same order, so a new field must go at the same position in both.
     */
    public static class SeatResult implements Parcelable{
        private String areaName;
        private String seat;
        private int status;
        /**
         * getFormatData treats any non-zero value here as a reason to set isFormatVisable false on
         * the title row of the seat's result.
         */
        private int giveType;

        private String friendName;

        private String seatId;

        private String lightTicketNumber;

        public SeatResult(){}

        public String getLightTicketNumber() {
            return lightTicketNumber;
        }

        public void setLightTicketNumber(String lightTicketNumber) {
            this.lightTicketNumber = lightTicketNumber;
        }


        public String getSeatId() {
            return seatId;
        }

        public void setSeatId(String seatId) {
            this.seatId = seatId;
        }

        public String getFriendName() {
            return friendName;
        }

        public void setFriendName(String friendName) {
            this.friendName = friendName;
        }

        public int getGiveType() {
            return giveType;
        }

        public void setGiveType(int giveType) {
            this.giveType = giveType;
        }


        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getSeat() {
            return seat;
        }

        public void setSeat(String seat) {
            this.seat = seat;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(areaName);
            dest.writeString(seat);
            dest.writeInt(status);
            dest.writeInt(giveType);
            dest.writeString(friendName);
            dest.writeString(seatId);
            dest.writeString(lightTicketNumber);
        }

        public static final Creator<SeatResult> CREATOR = new Creator<SeatResult>() {
            @Override
            public SeatResult createFromParcel(Parcel source) {
                SeatResult seatResult = new SeatResult();
                seatResult.setAreaName(source.readString());
                seatResult.setSeat(source.readString());
                seatResult.setStatus(source.readInt());
                seatResult.setGiveType(source.readInt());
                seatResult.setFriendName(source.readString());
                seatResult.setSeatId(source.readString());
                seatResult.setLightTicketNumber(source.readString());
                return seatResult;
            }

            @Override
            public SeatResult[] newArray(int size) {
                return new SeatResult[size];
            }
        };
    }
}
