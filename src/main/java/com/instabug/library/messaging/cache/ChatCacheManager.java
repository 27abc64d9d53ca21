/*
 * Keeps chats in a memory cache keyed by chat id, which is filled from the disk cache on first
 * access and written back by saveChatsCache. Every query and update goes through getChatsCache, so
 * the memory cache is loaded before any read, and changes made to it reach disk only when
 * saveChatsCache is called afterwards. The query methods scan all cached chats and filter them by
 * chat or message state. markMessagesSynced replaces a pending cached message with the given copy
 * after turning its local attachment files into stored attachments.
 */
package com.instabug.library.messaging.cache;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.instabug.library.internal.storage.LocalFileUtils;
import com.instabug.library.internal.storage.cache.AttachmentManager;
import com.instabug.library.internal.storage.cache.CacheManager;
import com.instabug.library.internal.storage.cache.MemoryCache;
import com.instabug.library.messaging.model.Chat;
import com.instabug.library.messaging.model.Message;
import com.instabug.library.model.Attachment;
import com.instabug.library.util.InstabugSDKLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatCacheManager {

    /**
     * Returns the shared memory cache, filling it from the disk cache only when no cache is
     * registered under the memory key; the converter keys each restored chat by its id. Once the
     * cache exists it is returned as it is, even if it is empty, so later disk contents are not
     * reloaded.
     */
    public static MemoryCache<String, Chat> getChatsCache() throws IllegalArgumentException {
        if (!CacheManager.getInstance().hasCache("chats_memory_cache")) {
            InstabugSDKLogger.d(ChatCacheManager.class, "In-memory cache not found, loading it from disk " + CacheManager.getInstance().getCache("chats_memory_cache"));
            CacheManager.getInstance()
                    .transferCache("chats_disk_cache", "chats_memory_cache", new CacheManager.Converter<String, Chat>() {
                        @Override
                        public String convert(Chat chat) {
                            return chat.getId();
                        }
                    });
            InstabugSDKLogger.d(ChatCacheManager.class, "In-memory cache restored from disk, " + CacheManager.getInstance().getCache("chats_memory_cache").values().size() + " elements restored");
        }

        InstabugSDKLogger.d(ChatCacheManager.class, "In-memory cache found");

        return (MemoryCache<String, Chat>) CacheManager.getInstance().getCache("chats_memory_cache");
    }

    /**
     * Copies the memory cache to the disk cache, again keyed by chat id, and does nothing when the
     * memory cache has not been created yet.
     */
    public static void saveChatsCache() throws IllegalArgumentException {
        if (CacheManager.getInstance().hasCache("chats_memory_cache")) {
            InstabugSDKLogger.d(ChatCacheManager.class, "Saving In-memory cache to disk, no. of items to save is " + CacheManager.getInstance().getCache("chats_memory_cache").size());
            CacheManager.getInstance()
                    .transferCache("chats_memory_cache", "chats_disk_cache", new CacheManager.Converter<String, Chat>() {
                        @Override
                        public String convert(Chat chat) {
                            return chat.getId();
                        }
                    });
            InstabugSDKLogger.d(ChatCacheManager.class, "In-memory cache had been persisted on-disk, " + CacheManager.getInstance().getCache("chats_disk_cache").values().size() + " elements saved");
        }
    }

    /**
     * Create a new chat and add it to cache.
     *
     * @return new chat id.
     */
    public static String createChat(Context applicationContext) {
        // The chat is stored under its own id, which is the key that markMessagesSynced later uses
        // to look it up through the message's chat id.
        Chat chat = new Chat.Builder().build(applicationContext);
        getChatsCache().put(chat.getId(), chat);
        return chat.getId();
    }

    /**
     * Scans the cached values one by one instead of looking up the key; an id that matches no chat
     * ends in IllegalArgumentException, so this never returns null.
     */
    public static Chat getChatById(String id) {
        for (Chat chat : getChatsCache().values()) {
            if (chat.getId().equals(id)) {
                return chat;
            }
        }

        throw new IllegalArgumentException("No chat with id" + id + " found, returning null");
    }

    public static List<Chat> getNonEmptyChats() {
        List<Chat> nonEmptyChats = new ArrayList<>();
        for (Chat chat : getChatsCache().values()) {
            if (chat.getMessages().size() != 0) {
                nonEmptyChats.add(chat);
            }
        }

        return nonEmptyChats;
    }

    /**
     * A chat qualifies when it is ready to be sent, however many messages it has, or when its logs
     * are ready to upload and it holds at least one message; for example, a logs-ready chat with
     * zero messages is skipped.
     */
    public static List<Chat> getChatsReadyToUpload() {
        List<Chat> chats = new ArrayList<>();
        for (Chat chat : getChatsCache().values()) {
            if (chat.getState().equals(Chat.State.READY_TO_BE_SENT)
                    ||
                    (chat.getState().equals(Chat.State.LOGS_READY_TO_BE_UPLOADED) && chat.getMessages().size() > 0)
                    ) {
                chats.add(chat);
            }
        }

        return chats;
    }

    /**
     * A cached message matches the given one when its creation time, chat number and attachment
     * count are equal and it is still waiting to be synced. Only the first match is handled
     * because of the break, and nothing happens when no message matches.
     */
    public static void markMessagesSynced(@NonNull Context context, @NonNull Message message) throws IOException {
        Chat chat = getChatsCache().get(message.getChatId());
        List<Message> messages = chat.getMessages();

        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getCreatedAt() == message.getCreatedAt()
                    && messages.get(i).getChatNumber() == message.getChatNumber()
                    && messages.get(i).getState().equals(Message.State.READY_TO_BE_SYNCED)
                    && messages.get(i).getAttachments().size() == message.getAttachments().size()) {

                Attachment tempAttachment;
                // Attachments are paired by index, so the j-th attachment of the given message
                // supplies the URL and type for the j-th local attachment; any type other than
                // image, audio or video is stored as an image.
                for (int j = 0; j < messages.get(i).getAttachments().size(); j++) {
                    switch (message.getAttachments().get(j).getType()) {
                        case IMAGE:
                            tempAttachment = AttachmentManager.createAttachment(context, message.getAttachments().get(j).getUrl(), Attachment.Type.IMAGE);
                            break;
                        case AUDIO:
                            tempAttachment = AttachmentManager.createAttachment(context, message.getAttachments().get(j).getUrl(), Attachment.Type.AUDIO);
                            break;
                        case VIDEO:
                            tempAttachment = AttachmentManager.createAttachment(context, message.getAttachments().get(j).getUrl(), Attachment.Type.VIDEO);
                            break;
                        default:
                            tempAttachment = AttachmentManager.createAttachment(context, message.getAttachments().get(j).getUrl(), Attachment.Type.IMAGE);
                            break;
                    }

                    // The cached attachment's local file is copied under the new attachment's name
                    // and the attachment is saved before the local file is deleted; the result of
                    // the delete is only logged.
                    File file = new File(messages.get(i).getAttachments().get(j).getFilePath());
                    Uri localPath = Uri.fromFile(file);

                    LocalFileUtils.copyFromUri(context, localPath, tempAttachment.getName());
                    AttachmentManager.saveAttachment(tempAttachment);

                    //delete local file
                    final boolean deleted = file.delete();
                    InstabugSDKLogger.v(ChatCacheManager.class, "local attachment file deleted: " + deleted);
                }

                // The given message takes the matched message's position in the list, and the chat
                // is put back under its id so the cache entry holds the updated chat.
                chat.getMessages().set(i, message);

                InstabugSDKLogger.v(ChatCacheManager.class, "messages number: " + chat.getMessages().size());
                InstabugSDKLogger.v(ChatCacheManager.class, "messages: " + chat.getMessages().get(i));

                getChatsCache().put(chat.getId(), chat);
                break;
            }
        }
    }

    public static int getSyncedMessageCount() {
        int syncedCount = 0;

        for (Chat chat : getChatsCache().values()) {
            for (Message message : chat.getMessages()) {
                if (message.getState().equals(Message.State.SYNCED)) {
                    syncedCount += 1;
                }
            }
        }

        return syncedCount;
    }

    /**
     * Only chats in the sent state are searched, and within them only messages that are ready to
     * be sent or already sent; getNotSentMessages applies the same message filter to every chat.
     */
    public static List<Message> getSentMessages() {
        List<Message> messages = new ArrayList<>();
        for (Chat chat : getChatsCache().values()) {
            if (chat.getState().equals(Chat.State.SENT)) {
                for (Message message : chat.getMessages()) {
                    if (message.getState().equals(Message.State.READY_TO_BE_SENT) || message.getState().equals(Message.State.SENT)) {
                        messages.add(message);
                    }
                }
            }
        }

        return messages;
    }

    /**
     * Returns the creation time of the last synced message with a non-zero chat number in
     * TimeComparator order, or 0 when there is none. The backward scan skips trailing messages
     * whose chat number is 0; for example, if the last two sorted messages have chat numbers 0 and
     * then 9 before it, the time of the one with chat number 9 is returned.
     */
    public static long getLastSyncedTime() {
        List<Message> messages = new ArrayList<>();
        for (Chat chat : getChatsCache().values()) {
            for (Message message : chat.getMessages()) {
                if (message.getState() == Message.State.SYNCED) {
                    messages.add(message);
                }
            }
        }
        Collections.sort(messages, new Message.TimeComparator());

        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (message.getChatNumber() != 0) {
                return message.getCreatedAt();
            }
        }

        return 0;
    }

    /*
     * return the total messages count;
     */
    public static int getTotalMessageCount() {
        int count = 0;

        // Adds up each chat's own message count rather than the size of its message list.
        for (Chat chat : getChatsCache().values()) {
            count += chat.getMessageCount();
        }

        return count;
    }

    /**
     * Checks every chat whatever its state, and logs how many messages were found.
     */
    public static List<Message> getNotSentMessages() {
        List<Message> messages = new ArrayList<>();
        for (Chat chat : getChatsCache().values()) {
            for (Message message : chat.getMessages()) {
                if (message.getState() == Message.State.SENT || message.getState() == Message.State.READY_TO_BE_SENT) {
                    messages.add(message);
                }
            }
        }

        InstabugSDKLogger.v(ChatCacheManager.class, "not sent messages count: " + messages.size());

        return messages;
    }
}
