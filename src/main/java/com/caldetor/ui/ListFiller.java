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
    ReplyTarget peer;                                                         // local holder of new entry
    // The array is sized once, while the loop reads the peer count on each pass. The peer list
    // must not grow while this runs.
    ChatForm.setChatOptions(ServiceSearcher.getOwner(holder), new String[ChatForm.getPeers(ServiceSearcher.getOwner(holder)).size()]);
    // The choice is emptied first ("Searching..." and earlier entries), so entry i is peer i.
    ChatForm.getChatChoice(ServiceSearcher.getOwner(holder)).deleteAll();

    for (int i = 0; i < ChatForm.getPeers(ServiceSearcher.getOwner(holder)).size(); i++) {
      peer = (ReplyTarget) (ChatForm.getPeers(ServiceSearcher.getOwner(holder))).elementAt(i);
      ChatForm.getChatOptions(ServiceSearcher.getOwner(holder))[i] = peer.text;    // create menu entry
      ChatForm.getChatChoice(ServiceSearcher.getOwner(holder)).append(ChatForm.getChatOptions(ServiceSearcher.getOwner(holder))[i], null);
    }
  }
}
