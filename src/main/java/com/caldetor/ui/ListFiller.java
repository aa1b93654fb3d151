package com.caldetor.ui;

/**
 * Rebuilds the chat options from the owner's peer list and appends one choice entry per peer.
 */
final class ListFiller extends Thread {

  private final ServiceSearcher holder;

  ListFiller(ServiceSearcher host) {
    super();
    holder = host;
  }

  public final void run() {
    ReplyTarget local;                                                        // local holder of new entry
    // The array is sized once, while the loop reads the peer count on each pass. The peer list
    // must not grow while this runs.
    ChatForm.setChatOptions(ServiceSearcher.getOwner(holder), new String[ChatForm.getPeers(ServiceSearcher.getOwner(holder)).size()]);

    for (int i = 0; i < ChatForm.getPeers(ServiceSearcher.getOwner(holder)).size(); i++) {
      local = (ReplyTarget) (ChatForm.getPeers(ServiceSearcher.getOwner(holder))).elementAt(i);
      ChatForm.getChatOptions(ServiceSearcher.getOwner(holder))[i] = local.text;    // create menu entry
      // Entries are appended to the existing choice. Nothing here clears earlier ones.
      ChatForm.getChatChoice(ServiceSearcher.getOwner(holder)).append(ChatForm.getChatOptions(ServiceSearcher.getOwner(holder))[i], null);
    }
  }
}
