/*
 * Renders incoming voice messages as view type 4 and drives playback through the adapter's
 * selectedPosition, the one row marked as playing. On bind, the selected row starts its playing
 * animation; every other row stops it and is set up by attachment status. Status 3 shows the
 * duration and unread dot and plays on tap, 1 toasts that the voice is still downloading, and 0 or
 * 2 starts a download on tap. Each tap changes selectedPosition and refreshes the list, so the
 * rebind moves rows between playing and idle. The context must be a ChatActivity.
 */
package com.elnovia.ticket.ui.im.messageitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.chat.ChatMessageManager;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.mp3recorder.Mp3Recorder;
import com.elnovia.ticket.ui.im.ChatActivity;
import com.elnovia.ticket.ui.im.adapter.MessageListAdapter;
import com.elnovia.ticket.ui.im.holder.ChatItemHolder;
import com.elnovia.ticket.ui.im.holder.VoiceItemHolder;
import com.elnovia.ticket.ui.im.view.ChatItemLayout;
import com.elnovia.ticket.utils.AudioPlayer;
import com.elnovia.ticket.utils.ToastUtils;

public class VoiceFromRenderer extends ChatItemRenderer {

    public VoiceFromRenderer() {
        super(4);
    }

    @Override
    public View createView(LayoutInflater inflate, View convertView) {
        if (convertView == null) {
            convertView = new ChatItemLayout(inflate, R.layout.chatting_item_from_voice);

            ChatItemHolder holder = new VoiceItemHolder(this.viewType).bind(convertView, true);

            convertView.setTag(holder);
        }

        return convertView;
    }

    @Override
    public void bindContent(final Context context, ChatItemHolder holder, final IMMessage msg, final int pos) {
        final VoiceItemHolder cHolder = (VoiceItemHolder) holder;
        if (msg != null) {
            // Content type 2 is set explicitly; the position lets the click handler compare the
            // row with selectedPosition.
            MessageTag tag = MessageTag.fromMessageWithType(msg, 2, pos);

            cHolder.voiceView.setTag(tag);
            cHolder.voiceView.setVoiceFrom(true);

            final MessageListAdapter adapter = ((ChatActivity) context).getChatAdapter();

            // The playing row hides its status dot and starts the animation; it sets no listener,
            // so the one from an earlier bind stays.
            if(adapter.selectedPosition == pos){
                cHolder.getStatusView().setVisibility(View.GONE);
                cHolder.voiceView.setVisibility(View.VISIBLE);
                cHolder.voiceView.startPlaying();
            }else{
                cHolder.voiceView.stopPlaying();
                if (msg.getAttachmentStatus() == 3) {
                    // The duration read from the local file sets both the bubble width and the
                    // label; a duration of 5 is shown as "5".
                    int audioDuration = Mp3Recorder.getAudioDuration(msg.getLocalUrl());
                    cHolder.voiceView.setWidth(VoiceItemHolder.getVoiceWidth(cHolder.voiceView, audioDuration));
                    cHolder.voiceView.setText(audioDuration + "");
                    cHolder.progressView.setVisibility(View.GONE);

                    // 未读提示
                    if (msg.getRead() == 1) {
                        cHolder.getStatusView().setVisibility(View.GONE);
                    } else {
                        cHolder.getStatusView().setVisibility(View.VISIBLE);
                        cHolder.getStatusView().setImageResource(R.drawable.unread_dot_shape);
                    }

                    cHolder.voiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Message and position come from the view's tag, not the captured msg,
                            // so a listener left from an earlier bind acts on the row's current
                            // message.
                            MessageTag tag = (MessageTag) v.getTag();
                            final IMMessage msg = tag.message;

                            AudioPlayer player = AudioPlayer.getInstance();
                            // Stops any clip already playing, whether from this row or another,
                            // before choosing what to do.
                            if(player.isPlaying()){
                                player.stop();
                            }

                            // A second tap on the playing row only stops: clearing the selection
                            // and refreshing makes the rebind call stopPlaying.
                            if(adapter.selectedPosition == tag.position){
                                adapter.selectedPosition = -1;
                                adapter.notifyDataSetChanged();
                            }else{
                                // When playback ends, the selection is cleared and the list
                                // refreshed, so the row returns to idle.
                                player.setCompletionListener(new AudioPlayer.CompletionListener() {
                                    @Override
                                    public void onComplete() {
                                        adapter.selectedPosition = -1;
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                player.play(msg.getLocalUrl(),false);

                                ChatMessageManager.getInstance().markRead(msg);
                                // Selecting the tapped row and refreshing rebinds every row; the
                                // tapped row then takes the playing branch.
                                adapter.setSelectedPosition(tag.position);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else if (msg.getAttachmentStatus() == 1) {
                    // Status 1: no duration label, and a tap only shows the downloading toast.
                    cHolder.progressView.setVisibility(View.GONE);
                    cHolder.getStatusView().setVisibility(View.GONE);
                    cHolder.voiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showMessage("语音正在下载,请稍后重试");
                        }
                    });
                    cHolder.voiceView.setText("");
                } else if (msg.getAttachmentStatus() == 2
                        || msg.getAttachmentStatus() == 0) {
                    // Status 0 or 2: the progress view is INVISIBLE, keeping its space, and a tap
                    // asks ChatMessageManager to download the attachment.
                    cHolder.progressView.setVisibility(View.INVISIBLE);
                    cHolder.voiceView.setText("");
                    cHolder.getStatusView().setVisibility(View.GONE);
                    cHolder.voiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatMessageManager.getInstance().downloadMessage(msg);
                        }
                    });
                }
            }
        }
    }
}
